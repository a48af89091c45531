package guards;

import static java.text.MessageFormat.format;

/** Guards a value against being missing, failing with an {@link IllegalArgumentException}. */
public final class Guard {

  private final Object value;

  private Guard(Object value) {
    this.value = value;
  }

  /**
   * Create a guard for a value.
   *
   * @param value the value to guard
   * @return the guard
   */
  public static Guard guard(Object value) {
    return new Guard(value);
  }

  /**
   * Fails when the value is null, empty or only whitespace.
   *
   * @param message the {@link java.text.MessageFormat} pattern of the failure message
   * @param args the arguments of the pattern
   */
  public void againstNullOrWhitespace(String message, Object... args) {
    if (value == null || value.toString().isBlank()) {
      throw new IllegalArgumentException(format(message, args));
    }
  }

  /**
   * Fails when the value is null.
   *
   * @param message the {@link java.text.MessageFormat} pattern of the failure message
   * @param args the arguments of the pattern
   */
  public void againstNull(String message, Object... args) {
    if (value == null) {
      throw new IllegalArgumentException(format(message, args));
    }
  }
}

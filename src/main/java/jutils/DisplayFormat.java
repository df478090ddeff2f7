package jutils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Locale;

import obtator.ji18n.LocaleUtils;

/**
 * Extends DecimalFormat to add a formatting method that requires no FieldPosition.
 */
public class DisplayFormat extends DecimalFormat {
  private final transient FieldPosition position;

  /**
   * Creates a DisplayFormat with the default locale and conventional pattern.
   */
  public DisplayFormat() {
    // Example in a US locale: 1234.5678 formats as "1,234.568", and -1234.5678 as "-1,234.568".
    this("#,##0.###;-#,##0.###");
  }

  /**
   * Creates a DisplayFormat with the specified locale and conventional pattern.
   * <p>
   * @param locale
   */
  public DisplayFormat(Locale locale) {
    this("#,##0.###;-#,##0.###", locale);
  }

  /**
   * Creates a DisplayFormat with the default locale and the specified pattern.
   * <p>
   * @param pattern
   */
  public DisplayFormat(String pattern) {
    this(pattern, LocaleUtils.DEFAULT_LOCALE);
  }

  /**
   * Creates a DisplayFormat with the specified locale and pattern.
   * <p>
   * @param pattern
   * @param locale
   */
  public DisplayFormat(String pattern, Locale locale) {
    super(pattern, new DecimalFormatSymbols(locale));
    this.position = new FieldPosition(0);
  }

  /**
   * Creates a DisplayFormat with the specified pattern and format symbols.
   * <p>
   * @param pattern
   * @param symbols
   */
  public DisplayFormat(String pattern, DecimalFormatSymbols symbols) {
    super(pattern, symbols);
    this.position = new FieldPosition(0);
  }

  /**
   * Every call writes to one shared FieldPosition, and DecimalFormat itself is not thread-safe.
   * Use one instance per thread.
   */
  public final String formatValue(double number) {
    return format(number, new StringBuffer(), this.position).toString();
  }

  public static final NumberFormat defaultFormat() {
    return defaultFormat(LocaleUtils.DEFAULT_LOCALE);
  }

  /**
   * These factories return plain NumberFormat instances, not DisplayFormat, so they have no
   * formatValue.
   */
  public static final NumberFormat defaultFormat(Locale locale) {
    return NumberFormat.getInstance(locale);
  }

  public static final NumberFormat numberFormat() {
    return numberFormat(LocaleUtils.DEFAULT_LOCALE);
  }

  public static final NumberFormat numberFormat(Locale locale) {
    return NumberFormat.getNumberInstance(locale);
  }

  public static final NumberFormat integerFormat() {
    return integerFormat(LocaleUtils.DEFAULT_LOCALE);
  }

  public static final NumberFormat integerFormat(Locale locale) {
    return NumberFormat.getIntegerInstance(locale);
  }

  public static final NumberFormat currencyFormat() {
    return currencyFormat(LocaleUtils.DEFAULT_LOCALE);
  }

  public static final NumberFormat currencyFormat(Locale locale) {
    return NumberFormat.getCurrencyInstance(locale);
  }

  public static final NumberFormat percentFormat() {
    return percentFormat(LocaleUtils.DEFAULT_LOCALE);
  }

  public static final NumberFormat percentFormat(Locale locale) {
    return NumberFormat.getPercentInstance(locale);
  }

}

package welnoto.util

import java.io.UnsupportedEncodingException
import java.util._

object ResourceBundleUtf8 {
  def bundle(baseName: String): ResourceBundle =
    createUtf8PropertyResourceBundle(
      ResourceBundle.getBundle(baseName))

  def bundle(baseName: String, locale: Locale): ResourceBundle =
    createUtf8PropertyResourceBundle(
      ResourceBundle.getBundle(baseName, locale))

  def bundle(baseName: String, locale: Locale, loader: ClassLoader): ResourceBundle =
    createUtf8PropertyResourceBundle(
      ResourceBundle.getBundle(baseName, locale, loader))

  // Java 8, or a later JVM set so, reads property files as ISO-8859-1; later ones read UTF-8 themselves.
  private val readAsLatin1 = !scala.util.Properties.isJavaAtLeast("9") ||
    "ISO-8859-1".equalsIgnoreCase(System.getProperty("java.util.PropertyResourceBundle.encoding"))

  private def createUtf8PropertyResourceBundle(bundle: ResourceBundle) =
    bundle match {
      // Only property files are read as ISO-8859-1; other bundle kinds are returned unchanged.
      case p: PropertyResourceBundle if readAsLatin1 =>
        new PropertyResourceBundleUtf8(p)

      case _ =>
        bundle
    }

  class PropertyResourceBundleUtf8(b: PropertyResourceBundle) extends ResourceBundle {
    private val bundle: PropertyResourceBundle = b

    override def getKeys(): Enumeration[String] = bundle.getKeys

    protected override def handleGetObject(key: String): AnyRef = {
      val value: String = if (bundle.containsKey(key)) bundle.getString(key) else null

      // The wrapped bundle and its parents lack the key: null makes getObject throw MissingResourceException.
      if (value == null) {
        return null
      }

      // The value was read as ISO-8859-1; reinterpret its bytes as UTF-8
      try {
        // Latin-1 maps each byte to one char, so this round-trip loses nothing: bytes C3 A9 read
        // as "Ã©" decode back to "é".
        new String(value.getBytes("ISO-8859-1"), "UTF-8")
      }
      catch {
        case e: UnsupportedEncodingException =>
          null
      }
    }
  }
}

/*
 * Checks that ResourceBundleUtf8 returns non-ASCII values intact when bundles are found by base
 * name, locale or explicit class loader, and for class-based bundles.
 */
package welnoto.util

import java.net.URLClassLoader
import java.nio.file.Files
import java.util.{ListResourceBundle, Locale, MissingResourceException}
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Values come from Java strings rather than file bytes, so decoding cannot alter them.
 */
class ListBundle extends ListResourceBundle {
  def getContents: Array[Array[AnyRef]] = Array(Array("k", "Grüß"))
}

class ResourceBundleUtf8Test {
  @Test def byBaseName(): Unit =
    assertEquals("Grüß dich", ResourceBundleUtf8.bundle("greetings").getString("a"))

  @Test def byLocaleFallingBackToParent(): Unit = {
    val b = ResourceBundleUtf8.bundle("shop", Locale.FRENCH)
    assertEquals("Ça va?", b.getString("greeting"))
    assertEquals("Kraków", b.getString("city"))
  }

  @Test def byLoader(): Unit = {
    val dir = Files.createTempDirectory("bundle")
    Files.write(dir.resolve("loaded.properties"), "v=Ωmega".getBytes("UTF-8"))
    // A null parent leaves only the temporary directory, written as UTF-8 bytes, to search.
    val loader = new URLClassLoader(Array(dir.toUri.toURL), null)
    assertEquals("Ωmega", ResourceBundleUtf8.bundle("loaded", Locale.ROOT, loader).getString("v"))
  }

  @Test def classBundleUnchanged(): Unit =
    assertEquals("Grüß", ResourceBundleUtf8.bundle("welnoto.util.ListBundle").getString("k"))

  /**
   * An absent key must throw rather than return null.
   */
  @Test(expected = classOf[MissingResourceException]) def missingKey(): Unit =
    ResourceBundleUtf8.bundle("shop", Locale.FRENCH).getString("nope")
}

/*
 * Checks that XOREncryptAndDecrypt turns text into lowercase hex of its UTF-8 bytes, two digits
 * per byte, and that one changed letter changes the output. It also checks that decrypt restores
 * the text, including non-ASCII and empty input.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XOREncryptAndDecryptTest {
    @Test
    public void roundTrip() {
        String text = "Level 12: 泡泡 ü";
        String encrypted = XOREncryptAndDecrypt.encrypt(text);
        assertEquals(2 * text.getBytes(StandardCharsets.UTF_8).length, encrypted.length());
        assertTrue(encrypted.matches("[0-9a-f]+"));
        assertNotEquals(XOREncryptAndDecrypt.encrypt("level"), XOREncryptAndDecrypt.encrypt("levem"));
        assertEquals(text, XOREncryptAndDecrypt.decrypt(encrypted));
        assertEquals("", XOREncryptAndDecrypt.encrypt(""));
        assertEquals("", XOREncryptAndDecrypt.decrypt(""));
    }
}

/*
 * Stand-in for the Bukkit API's ChatColor, not the real one: colour codes in chat text.
 */
package org.bukkit;

public final class ChatColor {

    private ChatColor() {
    }

    /**
     * Turns each altColorChar followed by a colour or format code into the section sign code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * The text without its section sign codes.
     */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00A7[0-9a-fk-orx]", "");
    }
}

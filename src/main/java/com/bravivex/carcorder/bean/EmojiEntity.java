/*
 * Pairs a name with an int code point and turns the code point into text only when getUnicode is
 * read.
 */
package com.bravivex.carcorder.bean;

//用于表情
public class EmojiEntity {
    private String name;
    private int unicode;

    public String getName() {
        return name;
    }

    /**
     * Code points above 0xFFFF, such as 0x1F600, come back as a two-char surrogate pair, and an
     * invalid code point makes Character.toChars throw IllegalArgumentException.
     */
    public String getUnicode() {
        return String.valueOf(Character.toChars(unicode));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnicode(int unicode) {
        this.unicode = unicode;
    }

    @Override
    public String toString() {
        // Prints the raw int code point, not the converted character.
        return "EmojiEntity{" +
                "name='" + name + '\'' +
                ", unicode=" + unicode +
                '}';
    }
}

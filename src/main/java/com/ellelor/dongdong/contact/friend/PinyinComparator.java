/*
 * Orders contact items for display: first by type, then, for type 1 items, by display name.
 * Chinese characters are compared by pinyin and other characters in case-insensitive code order.
 * Names are compared character by character until a deciding difference is found; if none is
 * found, the shorter name comes first. Items of the same type other than 1 compare as equal, which
 * leaves them in their existing order under Collections.sort.
 */
package com.ellelor.dongdong.contact.friend;

import java.util.Comparator;

import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinComparator implements Comparator {
    private static int toLowerAscii(int codePoint) {
        if (codePoint >= 'A' && codePoint <= 'Z') //65 -> 97
        {
            return codePoint + 32;
        }

        return codePoint;
    }

    private static String pinyinOf(char ch) {
        // Returns the first reading for characters that have several, and null for characters
        // pinyin4j has no reading for, such as Latin letters or digits.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (pinyinArray == null) {
            return null;
        }

        return pinyinArray[0];
    }

    public int compareItems(ContactItem lhs, ContactItem rhs) {
        if (lhs.getType() != rhs.getType()) {
            // Lower type values sort first.
            return lhs.getType() > rhs.getType() ? 1 : -1;
        }

        switch (lhs.getType()) {
            case 1:
                String lhsName = ((FriendItem) lhs).getDisplayName();
                String rhsName = ((FriendItem) rhs).getDisplayName();
                int ld = 0;
                int rd = 0;
                // Only positions present in both names are scanned. Equal characters, and
                // characters with the same first pinyin reading, move the scan on to the next
                // position.
                for (int index = 0; index < lhsName.length() && index < rhsName.length(); index++) {
                    char lhsCh = lhsName.charAt(index);
                    char rhsCh = rhsName.charAt(index);
                    if (Character.isSupplementaryCodePoint(lhsCh) || Character.isSupplementaryCodePoint(rhsCh)) {
                        index++;
                    }

                    if (lhsCh != rhsCh) {
                        if (Character.isSupplementaryCodePoint(lhsCh) || Character.isSupplementaryCodePoint(rhsCh)) {
                            return lhsCh - rhsCh;
                        }
                        String lhsPinyin = pinyinOf(lhsCh);
                        String rhsPinyin = pinyinOf(rhsCh);
                        if (lhsPinyin != null && rhsPinyin != null) {
                            if (!lhsPinyin.equals(rhsPinyin)) {
                                // The readings are compared as plain strings, so a reading
                                // beginning with l sorts before one beginning with w.
                                return lhsPinyin.compareTo(rhsPinyin);
                            }
                        } else {
                            // When either character has no pinyin, a difference in lowercased code
                            // decides. So 'A' against 'a' moves the scan on to the next character.
                            if (toLowerAscii(lhsCh) != toLowerAscii(rhsCh)) {
                                ld = toLowerAscii(lhsCh);
                                rd = toLowerAscii(rhsCh);
                                break;
                            }
                        }
                    }
                }

                // No deciding character was found, so length decides. Example: "ab" against "B"
                // stops at 'a' and 'B' and gives 97 - 98 = -1; "Ab" against "a" finds no
                // difference in the one shared position and returns 2 - 1 = 1, which puts "a"
                // first.
                if (ld == 0 && rd == 0) {
                    ld = lhsName.length();
                    rd = rhsName.length();
                }

                return ld - rd;
            default:
                // Same-type items other than type 1 have no name to compare and count as equal.
                return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((ContactItem) lhs, (ContactItem) rhs);
    }
}

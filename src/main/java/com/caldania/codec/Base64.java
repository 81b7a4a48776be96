/*
 * Decodes base64 text to a String and encodes byte arrays to base64 text, using the standard
 * alphabet with '+', '/' and '=' padding. Two static lookup tables are filled by static
 * initializers when the class loads and are shared by both directions: decodeTable maps ASCII
 * characters to 6-bit values, and encodeTable maps 6-bit values back to characters. decode first
 * strips spaces, CR, LF and tabs in place, then decodes each full 4-character group and handles
 * the last group separately to deal with padding. encode works in 3-byte groups and emits two or
 * one '=' for a trailing 1- or 2-byte remainder. Both methods return null for null input and an
 * empty string for empty input.
 */
package com.caldania.codec;

public final class Base64 {
    /**
     * 去除字符数组中的空白符号并存放于原数组
     * 
     * @param data 需要处理的字符数组
     * @return 去除空白后的长度
     */
    private static int compactWhitespace(char[] data) {
        // Each non-whitespace char is copied forward over the same array, so data is overwritten.
        // Afterwards only the first idx entries are meaningful, and the tail keeps its old chars.
        // Null input yields 0.
        int idx = 0;
        if (data != null) {
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i])) {
                    data[idx++] = data[i];
                }
            }
        }
        return idx;
    }

    /**
     * 是否空白符号
     * 
     * @param b
     * @return 是否空白符号
     */
    private static boolean isWhitespace(char b) {
        return b == ' ' || b == '\r' || b == '\n' || b == '\t';
    }

    /**
     * 是否base64的填充位(=)
     * 
     * @param b
     * @return 是否base64的填充位
     */
    private static boolean isPadChar(char b) {
        return b == '=';
    }

    /**
     * 是否base64的字符
     * 
     * @param b
     * @return 是否base64的字符
     */
    private static boolean isBase64Char(char b) {
        // The b < 128 check runs first, so non-ASCII chars are rejected before the 128-entry table
        // is indexed. '=' and any other unlisted ASCII char map to -1 and are rejected too.
        return b < 128 && decodeTable[b] != -1;
    }

    /**
     * Indexed by ASCII code. It holds 0..63 for alphabet characters and -1 for everything else, as
     * set by the static initializer below.
     */
    private final static byte[] decodeTable = new byte[128];

    /**
     * 对base64数据进行解码
     * 
     * @param data base64数据
     * @return 解码后的字符串
     */
    public static String decode(String data) {
        // Stays null unless a branch assigns it. So null input, a compacted length not divisible
        // by 4, any non-alphabet character, or nonzero leftover bits in a padded tail all return
        // null.
        String ret = null;
        // 获取有效的base64数据
        if (data != null) {
            char[] base64Data = data.toCharArray();
            // Whitespace may sit anywhere in the input: TW, a newline, then Fu compacts to the 4
            // chars TWFu and decodes the same way.
            int base64DataLen = compactWhitespace(base64Data);
            // 数据长度是否正确(是否4的倍数)
            if (base64DataLen % 4 == 0) {
                // 获取base64的段数
                int segCount = base64DataLen / 4;
                // base64为空时返回空字符串
                if (segCount != 0) {
                    // 结果缓存
                    byte[] output = new byte[3 * segCount];
                    // inCursor walks the compacted chars four at a time and opCursor walks the
                    // output three bytes at a time. The loop covers all groups but the last, so
                    // both cursors point at the final group afterwards.
                    int inCursor = 0;
                    int opCursor = 0;
                    // 解码全部字节
                    for (int i = 0; i < segCount - 1; i++) {
                        // 检查是不是base64
                        char c1 = base64Data[inCursor++];
                        // Every group except the last must hold four alphabet characters; padding
                        // is only accepted in the final group handled below.
                        if (!isBase64Char(c1)) return null;
                        char c2 = base64Data[inCursor++];
                        if (!isBase64Char(c2)) return null;
                        char c3 = base64Data[inCursor++];
                        if (!isBase64Char(c3)) return null;
                        char c4 = base64Data[inCursor++];
                        if (!isBase64Char(c4)) return null;
                        // 查找相应字符
                        byte b1 = decodeTable[c1];
                        byte b2 = decodeTable[c2];
                        byte b3 = decodeTable[c3];
                        byte b4 = decodeTable[c4];
                        // 解码
                        output[opCursor++] = (byte) ((b1 << 2) | (b2 >> 4));
                        // The first byte is the 6 bits of b1 plus the top 2 bits of b2, and this
                        // second byte is the low 4 bits of b2 plus the top 4 bits of b3. For TWFu,
                        // T=19, W=22 and F=5 give 77 ('M') and (6<<4)|1 = 97 ('a').
                        output[opCursor++] = (byte) (((b2 & 0xf) << 4) | (((b3) >> 2) & 0xf));
                        // The byte cast keeps only the low 8 bits, so the high bits of b3<<6 fall
                        // away. 5<<6 = 320, OR u=46 gives 366, which is stored as 110 ('n').
                        output[opCursor++] = (byte) ((b3 << 6) | (b4));
                    }
                    // 解码最后一部分
                    {
                        // 检查是不是base64
                        char c1 = base64Data[inCursor++];
                        // The first two characters of the last group must always be alphabet
                        // characters, because padding can only occupy the third and fourth
                        // positions.
                        if (!isBase64Char(c1))
                            return null;
                        char c2 = base64Data[inCursor++];
                        if (!isBase64Char(c2))
                            return null;
                        // 查找相应字符
                        byte b1 = decodeTable[c1];
                        byte b2 = decodeTable[c2];
                        // 查找最后位置前的两个字符
                        char c3 = base64Data[inCursor++];
                        char c4 = base64Data[inCursor++];
                        // Three shapes are accepted for the last group: no padding, two '=' (one
                        // byte), or one '=' in fourth place (two bytes). Any other mix, such as
                        // '=' followed by a letter, matches no branch and null is returned.
                        if (isBase64Char(c3) && isBase64Char(c4)) {
                            // 第三个字节为base64
                            byte b3 = decodeTable[c3];
                            byte b4 = decodeTable[c4];
                            // 解码
                            output[opCursor++] = (byte) ((b1 << 2) | (b2 >> 4));
                            output[opCursor++] = (byte) (((b2 & 0xf) << 4) | (((b3) >> 2) & 0xf));
                            output[opCursor++] = (byte) ((b3 << 6) | (b4));
                            // output was sized for full groups only, so with no padding it is used
                            // whole. Bytes become a String through the platform default charset.
                            ret = new String(output);
                        }
                        else if (isPadChar(c3) && isPadChar(c4)) {
                            // 第三个字节是填充符号
                            if ((b2 & 0xf) != 0) {
                                // 最后多余部分必须全0
                            }
                            else {
                                // 已时获取全数据
                                byte[] segisData = new byte[(segCount - 1) * 3 + 1];
                                // The padded result is shorter than output, so the complete groups
                                // are copied into an exactly sized array before the tail bytes are
                                // added. opCursor equals (segCount - 1) * 3 at this point.
                                System.arraycopy(output, 0, segisData, 0, (segCount - 1) * 3);
                                // For TQ==, T=19 and Q=16. Since 16 & 0xf = 0 the check passes,
                                // and (19<<2)|(16>>4) = 77 yields 'M'.
                                segisData[opCursor] = (byte) ((b1 << 2) | (b2 >> 4));
                                ret = new String(segisData);
                            }
                        }
                        else if (isBase64Char(c3) && isPadChar(c4)) {
                            // 第四个字节是填充符号
                            byte b3 = decodeTable[c3];
                            if ((b3 & 0x3) != 0) {
                                // 最后多余部分必须全0
                            }
                            else {
                                // 已时获取全数据
                                byte[] segisData = new byte[(segCount - 1) * 3 + 2];
                                System.arraycopy(output, 0, segisData, 0, (segCount - 1) * 3);
                                // For TWE=, E=4 and 4 & 3 = 0, so the check passes. The two bytes
                                // are 77 ('M') and (6<<4)|(4>>2) = 97 ('a').
                                segisData[opCursor++] = (byte) ((b1 << 2) | (b2 >> 4));
                                segisData[opCursor] = (byte) (((b2 & 0xf) << 4) | (((b3) >> 2) & 0xf));
                                ret = new String(segisData);
                            }
                        }
                    }
                }
                else {
                    // Input that is empty or only whitespace compacts to zero chars and decodes to
                    // an empty string, not null.
                    ret = "";
                }
            }
        }
        return ret;
    }

    static {
        // 初始化查找表
        for (int i = 0; i < 128; i++) {
            // Every entry starts at -1, so any character not assigned below counts as outside the
            // alphabet.
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            // Values follow the standard order: A..Z are 0..25, a..z are 26..51, 0..9 are 52..61,
            // then '+' is 62 and '/' is 63.
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * Inverse of decodeTable; both tables must list the same order or decode no longer reverses
     * encode.
     */
    private final static char[] encodeTable = new char[64];

    static {
        // 初始化编码表
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26; i <= 51; i++) {
            encodeTable[i] = (char) ('a' + i - 26);
        }
        for (int i = 52; i <= 61; i++) {
            encodeTable[i] = (char) ('0' + i - 52);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 对二进制数据进行base64编码
     * 
     * @param data 二进制数据
     * @return base64数据
     */
    public static String encode(byte[] data) {
        String ret;
        // 获取数据
        if (data == null) {
            ret = null;
        }
        else {
            // Sizes are worked out in bits. A group is 24 bits, so bitLen % 24 can only be 0, 8 or
            // 16, matching a remainder of 0, 1 or 2 bytes.
            int bitLen = data.length * 8;
            // 无数据时返回
            if (bitLen == 0) {
                ret = "";
            }
            else {
                // Output gets 4 chars per full group plus 4 for a partial one. For example, 4
                // bytes are 32 bits, which is one full group plus 8 leftover bits, so 8 chars.
                int gpLen = bitLen % 24;// 最后不满24位部分的比特数
                int gpCount = bitLen / 24;// 完整的24位分组个数
                // 结果存放, 不满24位的部分另占一组
                char[] output = new char[4 * (gpLen != 0 ? gpCount + 1 : gpCount)];
                // 中间缓存变量
                byte b1;
                byte b2;
                byte b3;
                byte b4;
                byte b5;
                byte b6;
                byte b7;
                byte b8;
                byte b9;
                int inCursor = 0;
                int opCursor = 0;
                // 添加全部好的组
                for (int i = 0; i < gpCount; i++) {
                    // 取出3个字节的数据
                    b1 = data[inCursor++];
                    b2 = data[inCursor++];
                    b3 = data[inCursor++];
                    // 计算存存放的4个6bit位
                    b4 = (byte) (b2 & 0x0f/* 取出低四位 */);
                    b5 = (byte) (b1 & 0x03/* 取出低二位 */);
                    // Java bytes are signed, so for a negative byte the shift copies the sign bit
                    // into the top bits. XOR with 0xc0 followed by the byte cast clears those
                    // copied bits and keeps the index in 0..63. For b1 = -1, -1 >> 2 is -1, and
                    // XOR 0xc0 then the cast gives 63.
                    b6 = ((b1 & 0xffffff80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                    b7 = ((b2 & 0xffffff80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                    // The same correction applies to the 4- and 6-bit shifts: 0xf0 and 0xfc clear
                    // the copied sign bits, leaving only the top 4 bits of b2 and the top 2 bits
                    // of b3.
                    b8 = ((b3 & 0xffffff80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);
                    b9 = (byte) (b3 & 0x3f);// 取出低6位
                    // 放到结果缓存
                    output[opCursor++] = encodeTable[b6];
                    // Each middle index joins bits from adjacent bytes: the low 2 bits of b1 above
                    // the top 4 of b2, then the low 4 of b2 above the top 2 of b3. For Man (77,
                    // 97, 110) the indexes are 19, 22, 5 and 46, which spell TWFu.
                    output[opCursor++] = encodeTable[b7 | (b5 << 4)];
                    output[opCursor++] = encodeTable[b8 | (b4 << 2)];
                    output[opCursor++] = encodeTable[b9];
                }
                // 添加最后一组
                if (gpLen == 8) {
                    // 取出1个字节的数据
                    b1 = data[inCursor++];
                    // 计算存存放的4个6bit位
                    b5 = (byte) (b1 & 0x03/* 取出低二位 */);
                    b6 = ((b1 & 0xffffff80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                    // 放到结果缓存
                    output[opCursor++] = encodeTable[b6];
                    // With one leftover byte, its low 2 bits fill the top of the second 6-bit
                    // value and the rest is zero. For M this gives 19 and 16, written as TQ==.
                    output[opCursor++] = encodeTable[b5 << 4];
                    // 填充符号
                    output[opCursor++] = '=';
                    output[opCursor++] = '=';
                }
                else if (gpLen == 16) {
                    // 取出2个字节的数据
                    b1 = data[inCursor++];
                    b2 = data[inCursor++];
                    // 计算存存放的4个6bit位
                    b4 = (byte) (b2 & 0x0f/* 取出低四位 */);
                    b5 = (byte) (b1 & 0x03/* 取出低二位 */);
                    b6 = ((b1 & 0xffffff80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
                    b7 = ((b2 & 0xffffff80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
                    // 放到结果缓存
                    output[opCursor++] = encodeTable[b6];
                    output[opCursor++] = encodeTable[b7 | (b5 << 4)];
                    // With two leftover bytes, the low 4 bits of b2 are shifted into a third value
                    // that ends in two zero bits. For Ma this gives TWE=.
                    output[opCursor++] = encodeTable[b4 << 2];
                    // 填充符号
                    output[opCursor++] = '=';
                }
                // 生成字符串
                ret = new String(output);
            }
        }
        return ret;
    }
    
}

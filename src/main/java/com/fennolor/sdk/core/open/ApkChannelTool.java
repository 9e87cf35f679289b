/*
 * Reads ID-value pairs from the APK Signing Block of the app's own installed APK and returns a
 * value by numeric ID, falling back to a bundled asset. getApkInfo reads the ZIP
 * end-of-central-directory record and follows its central directory offset back to the block's
 * trailing magic. It then walks the pairs into a static map, using readFile for each positioned
 * read and bytesToLongLittle to decode the little-endian integers. The map and its flag are
 * process-wide and are filled on the first getValueById call, whether or not parsing succeeds.
 */
package com.fennolor.sdk.core.open;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class ApkChannelTool {
    private static final String TAG = ApkChannelTool.class.getSimpleName();
    private static final String MAGIC = "APK Sig Block 42"; // 签名块尾部的16字节标志
    private static final long MAGIC_SIZE = 16; // MAGIC 长度
    private static final long EOCDR_CENTRAL_DIRECTORY_OFFSET_SIZE = 4; // eocdr 中 center directory offset 字段的长度
    private static final long SIGN_BLOCK_SIZE = 8; // 签名块的 size 长度
    private static final long ID_VALUE_SIZE = 8; // 渠道标记 length 长度
    private static final long ID_SIZE = 4; // 渠道标记 Id 长度
    private static final long EOCDR_EXCLUDE_COMMENT_LEN = 22; // eocdr 分段减去 comment 长度 剩余的固定长度
    /**
     * Position of the 4-byte central directory offset field, counted from the start of the record.
     */
    private static final long EOCDR_CENTRAL_DIRECTORY_OFFSET_OFFSET_RELATIVE_OFFSET = 16;
    /**
     * Every exit path of getApkInfo sets this, failures included, so a failed parse is never
     * retried and later calls get the same map, which may be empty.
     */
    private static boolean hasReadApkInfo = false; // 是否已读过apk文件
    private static Map<Long, String> apkInfoMap = new HashMap<>(); // 读取apk文件内容

    /**
     * Decodes the bytes as an unsigned little-endian integer, with byte i shifted up by 8*i bits;
     * for {0x10, 0x02} the result is 0x0210 = 528.
     */
    private static long bytesToLongLittle(byte[] bytes) {
        long n = 0L;
        for (int i = 0; i < bytes.length; i++) {
            n |= (bytes[i] & 0xFFL) << (8 * i);
        }
        return n;
    }

    private static Map<Long, String> getApkInfo(Context context) {
        if (hasReadApkInfo) { // 若已经读过就直接返回
            return apkInfoMap;
        }

        // 1. 读取 apk 文件
        final String apkSourceDir = context.getApplicationInfo().sourceDir;
        final File apkFile = new File(apkSourceDir);

        // 2. 读取 ZIP 的 End of Central Directory Record(EOCDR)
        ZipFile zipFile = null;
        // The record sits at the very end of the file with its comment after its fixed 22 bytes,
        // so the comment's byte length decides where the record's fields start.
        long zipFileCommentLen = 0;
        try {
            zipFile = new ZipFile(apkSourceDir);
            String comment = zipFile.getComment();
            if (comment != null) {
                zipFileCommentLen = comment.getBytes(StandardCharsets.UTF_8).length; // 获取zip文件的comment长度
            }
            zipFile.close();
        } catch (IOException e) {
            Log.w(TAG, e);
            hasReadApkInfo = true;
            return apkInfoMap;
        }

        // 3. 读取 EOCDR 的 center directory offset 得出 size_of_block 起始位置
        final long centralDirectoryOffsetFromEnd =
                EOCDR_EXCLUDE_COMMENT_LEN + zipFileCommentLen - EOCDR_CENTRAL_DIRECTORY_OFFSET_OFFSET_RELATIVE_OFFSET; // 从文件结束到 center directory offset 字段的距离
        // With no comment the field starts 22 + 0 - 16 = 6 bytes before the end of the file; a
        // 10-byte comment moves it to 16 bytes before the end.
        byte[] eocdrCenterDirectoryOffsetArray = readFile(apkFile, (int) (apkFile.length() - centralDirectoryOffsetFromEnd), (int) EOCDR_CENTRAL_DIRECTORY_OFFSET_SIZE); // 从文件头为基准计算出 eocdr中 center directory offset的起始位置
        if (eocdrCenterDirectoryOffsetArray == null) {
            hasReadApkInfo = true;
            return apkInfoMap;
        }
        long eocdrCenterDirectoryOffset = bytesToLongLittle(eocdrCenterDirectoryOffsetArray); // 读取 center directory offset 值

        // 4. 根据偏移量，求得签名段尾部起始位置，校验v2签名标志
        long v2SignStartIndex = eocdrCenterDirectoryOffset - MAGIC_SIZE; // 签名块尾部 magic 的起始位置
        // The signing block ends exactly where the central directory begins, so its 16-byte magic
        // fills the 16 bytes just before that offset.
        byte[] sign = readFile(apkFile, (int) (v2SignStartIndex), (int) (MAGIC_SIZE)); // 读取签名Block尾部的标志位,校验是否为 V2/V3 签名方案
        if (!MAGIC.equals(new String(sign))) {
            hasReadApkInfo = true;
            return apkInfoMap;
        }

        // 5. 读取签名段size_of_block值,同时求得签名段首部 magic标志
        long signSizeStartIndex = v2SignStartIndex - SIGN_BLOCK_SIZE;
        long signSize = bytesToLongLittle(readFile(apkFile, (int) (signSizeStartIndex), (int) (SIGN_BLOCK_SIZE)));
        // This reduces to centralDirectoryOffset - signSize: with the central directory at 10000
        // and a size of 4000, the size field is at 9976 and the first pair is at 6000, just after
        // the leading 8-byte size field at 5992.
        long signMagicStartIndex = signSizeStartIndex + MAGIC_SIZE - signSize + SIGN_BLOCK_SIZE; // 签名块起始位置 + size_size(固定为8) 偏移到第一对 {length,value}
        // signMagicStartIndex 为该签名块中第一个 ID-Value pair 节点的起始位置

        // 6. 计算 id-value 值
        long pairStartOffset = signMagicStartIndex; // 初始指向第一段 pair 的 length
        // Reading continues until the cursor reaches the trailing size field at
        // signSizeStartIndex, and the first pair is read before the bound is checked.
        do {
            // 6.1 读取第一段 pair 的 length
            long pairLength = bytesToLongLittle(readFile(apkFile, (int) (pairStartOffset), (int) (ID_VALUE_SIZE))); // pairLength = 4 + value_bytes

            // 6.2 读取第一段 pair 的 id
            long pairId = bytesToLongLittle(readFile(apkFile, (int) (pairStartOffset + ID_VALUE_SIZE), (int) (ID_SIZE)));

            // 6.3 读取第一段 pair 的 value
            long pairValueStartOffset = pairStartOffset + ID_VALUE_SIZE + ID_SIZE; // pair_begin + id_length_size + id_size -> 偏移到 value 的 bytes 起始位置
            // A pair's length covers its 4-byte ID plus the value, so a pair of length 12 holds an
            // 8-byte value.
            byte[] pairValueBytes = readFile(apkFile, (int) pairValueStartOffset, (int) (pairLength - ID_SIZE));
            String pairValue = new String(pairValueBytes);
            // If two pairs share an ID, the later value overwrites the earlier one.
            apkInfoMap.put(pairId, pairValue);

            // Skips the 8-byte length field plus the pair body, so after a pair of length 12 at
            // 6000 the next pair starts at 6020.
            pairStartOffset += pairLength + ID_VALUE_SIZE; // 更新下次循环的 begin 位置
        } while (pairStartOffset < signSizeStartIndex);

        hasReadApkInfo = true;
        return apkInfoMap;
    }

    /**
     * Returns the lines of the signblock.json asset joined with no separator, or an empty string
     * if the asset is absent; an IOException partway through returns what was read before it.
     */
    private static String getAssetsSignBlockJson(Context context) {
        StringBuilder json = new StringBuilder();
        BufferedReader bufferedReader;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("signblock.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                json.append(line);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "getAssetsSignBlockJson not exists signblock.json", e);
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    Log.w(TAG, "getAssetsSignBlockJson", e1);
                }
            }
        }
        return json.toString();
    }

    /**
     * When the ID is not among the signing block pairs, the whole text of signblock.json is
     * returned in place of a single value; that text is empty if the asset is missing.
     */
    public static String getValueById(Context context, long id) {
        String ret = getApkInfo(context).get(id);
        if (ret == null) { // ID不存在时，从 signblock.json 中获取
            return getAssetsSignBlockJson(context);
        }

        return ret;
    }

    /**
     * 从文件中读取指定的字节
     */
    private static byte[] readFile(File file, int position, int size) {
        if (file == null) {
            return null;
        }

        // A start at or past the end of the file, or a range that runs past the end, returns null;
        // a range that ends exactly at the end is accepted.
        if (file.length() <= position) {
            return null;
        }

        if (file.length() < position + size) {
            return null;
        }

        try {
            // Each call opens a new stream and reaches the position by skipping that many bytes
            // from the start.
            FileInputStream fi = new FileInputStream(file);
            byte[] buffer = new byte[size];
            fi.skip(position);
            fi.read(buffer);
            fi.close();
            return buffer;
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        }
    }
}

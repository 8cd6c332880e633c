/*
 * Reads device JSON configuration from app assets or the file system and uses it in both
 * directions: to build hex command strings for a device and to decode hex data coming back from
 * it. A command takes seven configured code segments, stamps a rolling sequence number into the
 * third, packs the caller's parameters into bit fields sized by param_site, and ends with a
 * two-digit checksum. Decoding maps a message type to a result key, then slices the data's bit
 * string into named fields. A further method picks language-specific title bar settings. Each
 * public method catches all failures and returns null or an empty string instead of throwing.
 */
package com.bradavan.wifilight.utils.devices;

import com.bradavan.wifilight.utils.BinaryUtils;
import com.bradavan.wifilight.utils.Init;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceJsonHelper {

    private static final int PACKAGE_SOURCE_ANDROID = 1;
    private static final int PACKAGE_SOURCE_IOS = 2;
    /**
     * Shared sequence counter for commands; it is read and advanced only inside getPackageNumber,
     * under the class lock.
     */
    private static int packageNumber = 1;


    /**
     * Returns the values 1 to 100 in a cycle: after 100 is returned the counter holds 101, so the
     * next call resets it and returns 1.
     */
    private  static int getPackageNumber() {
        synchronized (DeviceJsonHelper.class) {
            if (packageNumber > 100) {
                packageNumber = 1;
            }
            return packageNumber++;
        }
    }

    private static String readFile(String filePath) {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            if (filePath.startsWith("file:///android_asset/")) {
                filePath = filePath.substring("file:///android_asset/".length());
                InputStream is = Init.context.getResources().getAssets().open(filePath);
                InputStreamReader isReader = new InputStreamReader(is);
                reader = new BufferedReader(isReader);
            } else {
                File jsonFile = new File(filePath);
                FileReader fileReader = new FileReader(jsonFile);
                reader = new BufferedReader(fileReader);
            }
            String lineString = "";
            while ((lineString = reader.readLine()) != null) {
                sb.append(lineString);
            }
            reader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the file cannot be read or is not a JSON object; an empty read makes the
     * JSONObject constructor throw.
     */
    public static JSONObject readJsonFile(String filePath) {
        JSONObject json = null;
        try {
            String jsonString = readFile(filePath);
            json = new JSONObject(jsonString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getTitleBarSetting(String filePath, String pageType) {
        JSONObject json = null;
        try {
            JSONObject jsonObject = readJsonFile(filePath);
            String languageMark = getLanguageMark();
            JSONObject languageJson = null;
            // Uses the object for the current language mark when it is present and not null, and
            // otherwise the default object. The pageType entry inside it is returned, or null if
            // any level is missing.
            if (jsonObject.isNull(languageMark)) {
                languageJson = jsonObject.getJSONObject("default");
            } else {
                languageJson = jsonObject.getJSONObject(languageMark);
            }
            json = languageJson.getJSONObject(pageType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    //获取当前系统的语言设置
    private static String getLanguageMark() {
        // Any language other than English falls back to cn.
        String codeName = "cn";
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.toLowerCase().equals("en")) {
            codeName = "en";
        }
        return codeName;
    }

    //获取要发送给设备的指令数据
    public static String getCmdDataForGeneralDevice(String filePath, String cmdName, ArrayList<String> params) {
        JSONArray paramSite;
        JSONObject cmdJson;
        JSONArray code;
        StringBuilder sbCmd = new StringBuilder();
        try {
            JSONObject jsonObject = readJsonFile(filePath);
            jsonObject = jsonObject.getJSONObject("command");
            cmdJson = jsonObject.getJSONObject(cmdName);
            code = cmdJson.getJSONArray("code");
            paramSite = cmdJson.getJSONArray("param_site");
            // Code entries 0 to 6 are copied as they are, except entry 2. That entry becomes its
            // first character, a literal 1 and the two-digit hex sequence number. Example: entry 2
            // of 20 with sequence number 10 gives 21 followed by 0a, so 210a.
            for (int i = 0; i < 7; i++) {
                if (2 == i) {
                    sbCmd.append(code.getString(i).substring(0, 1));
                    sbCmd.append("1");
                    int perCmdNum = getPackageNumber();
                    String perCmdHex = Integer.toString(perCmdNum, 16);
                    if (perCmdHex.length() < 2) {
                        perCmdHex = "0" + perCmdHex;
                    }
                    sbCmd.append(perCmdHex);
                } else {
                    sbCmd.append(code.getString(i));
                }
            }
            int length = paramSite.length();
            // With no param_site entries, code entry 7 is appended as a fixed body and params are
            // ignored. With param_site entries but null or empty params, no body is added at all.
            if (length == 0) {
                sbCmd.append(code.getString(7));
            } else {
                if (params != null && !params.isEmpty()) {
                    StringBuffer sbCmdBody = new StringBuffer();
                    // The loop follows params.size(), so params must not outnumber param_site
                    // entries. Otherwise a JSONException ends the build and an empty string is
                    // returned.
                    int paramSiteBitCount = params.size();
                    for (int i = 0; i < paramSiteBitCount; i++) {
                        // Each value is written in binary, padded on the left with zeros to its
                        // param_site width; a wider value is cut to its leading width bits.
                        // Example: params 5 and 3 with widths 4 and 2 give 0101 and 11, while 20
                        // with width 4 gives 1010.
                        int paramInt = Integer.valueOf(params.get(i));
                        String paramBinary = Integer.toBinaryString(paramInt);
                        int paramOccupyBitCount = paramSite.getInt(i);
                        int fillBitCount = paramOccupyBitCount - paramBinary.length();
                        if (fillBitCount > 0) {
                            for (int j = 0; j < fillBitCount; j++) {
                                sbCmdBody.append("0");
                            }
                            sbCmdBody.append(paramBinary);
                        } else {
                            sbCmdBody.append(paramBinary.substring(0, paramOccupyBitCount));
                        }
                    }
                    // The body is padded with zeros at the front to whole bytes, then each group
                    // of eight bits becomes two hex digits. Continuing the example, 010111 becomes
                    // 00010111 and is appended as 17.
                    int leftFillBitCount = sbCmdBody.toString().length() % 8;
                    if (leftFillBitCount > 0) {
                        int fillCount = 8 - leftFillBitCount;
                        for (int i = 0; i < fillCount; i++) {
                            sbCmdBody.insert(0, "0");
                        }
                    }
                    for (int i = 0; i < sbCmdBody.length(); i += 8) {
                        String byteBinary = sbCmdBody.substring(i, i + 8);
                        int byteInt = Integer.valueOf(byteBinary, 2);
                        String hexString = Integer.toHexString(byteInt);
                        if (hexString.length() < 2) {
                            sbCmd.append("0");
                            sbCmd.append(hexString);
                        } else {
                            sbCmd.append(hexString.substring(hexString.length() - 2));
                        }
                    }
                }
            }
            // The checksum covers everything built so far. Integer.toHexString sign-extends a
            // negative byte, so only the last two digits are kept: -2 gives fffffffe and appends
            // fe.
            byte checkSum = BinaryUtils.byteCheckSum(sbCmd.toString());
            String checkSumHex = Integer.toHexString(checkSum);
            if (checkSumHex.length() < 2) {
                sbCmd.append("0");
                sbCmd.append(checkSumHex);
            } else {
                sbCmd.append(checkSumHex.substring(checkSumHex.length() - 2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, such as a missing command or too few code entries, yields an empty
            // string rather than a partial command.
            return "";
        }
        return sbCmd.toString();
    }

    //获取要发送给设备的指令数据，与getCmdDataForGeneralDevice逻辑一致，只是包序号放在第三段代码之前
    public static String getDesaiCmdDataForGeneralDevice(String filePath, String cmdName, ArrayList<String> params) {
        JSONArray paramSite;
        JSONObject cmdJson;
        JSONArray code;
        StringBuilder sbCmd = new StringBuilder();
        try {
            JSONObject jsonObject = readJsonFile(filePath);
            jsonObject = jsonObject.getJSONObject("command");
            cmdJson = jsonObject.getJSONObject(cmdName);
            code = cmdJson.getJSONArray("code");
            paramSite = cmdJson.getJSONArray("param_site");
            for (int i = 0; i < 7; i++) {
                // Here the sequence number comes first, followed by the first character and a 1:
                // entry 2 of 20 with sequence number 10 gives 0a21. The rest matches
                // getCmdDataForGeneralDevice, including the param_site count rule and the
                // checksum.
                if (2 == i) {
                    int perCmdNum = getPackageNumber();
                    String perCmdHex = Integer.toString(perCmdNum, 16);
                    if (perCmdHex.length() < 2) {
                        perCmdHex = "0" + perCmdHex;
                    }
                    sbCmd.append(perCmdHex);
                    sbCmd.append(code.getString(i).substring(0, 1));
                    sbCmd.append("1");
                } else {
                    sbCmd.append(code.getString(i));
                }
            }
            int length = paramSite.length();
            if (length == 0) {
                sbCmd.append(code.getString(7));
            } else {
                if (params != null && !params.isEmpty()) {
                    StringBuffer sbCmdBody = new StringBuffer();
                    int paramSiteBitCount = params.size();
                    for (int i = 0; i < paramSiteBitCount; i++) {
                        int paramInt = Integer.valueOf(params.get(i));
                        String paramBinary = Integer.toBinaryString(paramInt);
                        int paramOccupyBitCount = paramSite.getInt(i);
                        int fillBitCount = paramOccupyBitCount - paramBinary.length();
                        if (fillBitCount > 0) {
                            for (int j = 0; j < fillBitCount; j++) {
                                sbCmdBody.append("0");
                            }
                            sbCmdBody.append(paramBinary);
                        } else {
                            sbCmdBody.append(paramBinary.substring(0, paramOccupyBitCount));
                        }
                    }
                    int leftFillBitCount = sbCmdBody.toString().length() % 8;
                    if (leftFillBitCount > 0) {
                        int fillCount = 8 - leftFillBitCount;
                        for (int i = 0; i < fillCount; i++) {
                            sbCmdBody.insert(0, "0");
                        }
                    }
                    for (int i = 0; i < sbCmdBody.length(); i += 8) {
                        String byteBinary = sbCmdBody.substring(i, i + 8);
                        int byteInt = Integer.valueOf(byteBinary, 2);
                        String hexString = Integer.toHexString(byteInt);
                        if (hexString.length() < 2) {
                            sbCmd.append("0");
                            sbCmd.append(hexString);
                        } else {
                            sbCmd.append(hexString.substring(hexString.length() - 2));
                        }
                    }
                }
            }
            byte checkSum = BinaryUtils.byteCheckSum(sbCmd.toString());
            String checkSumHex = Integer.toHexString(checkSum);
            if (checkSumHex.length() < 2) {
                sbCmd.append("0");
                sbCmd.append(checkSumHex);
            } else {
                sbCmd.append(checkSumHex.substring(checkSumHex.length() - 2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return sbCmd.toString();
    }


    //根据设备返回数据获取实时数据
    public static HashMap<String, JSONObject> getResultDataForGeneralDevice(String filePath, String resultType, String resultData) {
        JSONObject resultTypeJson;
        JSONObject resultJsonData = new JSONObject();
        String resultTypeKey = null;
        try {
            JSONObject jsonObject = readJsonFile(filePath);
            // result_type maps the message type string to a key that names a top-level section
            // holding param_name and param_site.
            resultTypeJson = jsonObject.getJSONObject("result_type");
            resultTypeKey = resultTypeJson.getString(resultType);

            JSONObject resultTypeConf = jsonObject.getJSONObject(resultTypeKey);
            JSONArray jsonParamName = resultTypeConf.getJSONArray("param_name");
            JSONArray jsonParamSite = resultTypeConf.getJSONArray("param_site");

            String dataString = BinaryUtils.hexString2binaryString(resultData);

            // Fields are read in param_name order, each taking the next param_site bits from the
            // bit string. Example: the bit string 10000101 with widths 1 and 7 gives 1 and 5. Too
            // few bits, or fewer widths than names, throws and the method returns null.
            int paramSiteBitCount = jsonParamName.length();
            int valuePosition = 0;
            for (int i = 0; i < paramSiteBitCount; i++) {
                int paramOccupyBitCount = jsonParamSite.getInt(i);
                String paramValueBinary = dataString.substring(valuePosition, valuePosition + paramOccupyBitCount);
                valuePosition = valuePosition + paramOccupyBitCount;
                int paramValueInt = Integer.valueOf(paramValueBinary, 2);
                resultJsonData.put(jsonParamName.getString(i), paramValueInt);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            resultJsonData = null;
        }
        // On success the map holds exactly one entry: the result key mapped to the decoded fields.
        if (resultTypeKey == null || resultJsonData == null) {
            return null;
        }
        HashMap<String, JSONObject> resultMap = new HashMap<String, JSONObject>();
        resultMap.put(resultTypeKey, resultJsonData);
        return resultMap;
    }
}

/*
 * Compares the six characters beginning at start with a fixed prefix table and returns the
 * matching text. It returns the not-found message when fewer than six characters remain or no
 * prefix matches.
 */
package com.dratalor.key.ddjdcoach.util;

/**
 * 由卡号前 6 位 (BIN) 查询发卡行, 结果为 "银行名.卡种"
 */
public class BankCardUtil {
    private static final String[][] BINS = {
            {"622202", "工商银行.借记卡"}, {"621226", "工商银行.借记卡"},
            {"622848", "农业银行.借记卡"}, {"621700", "建设银行.借记卡"},
            {"436742", "建设银行.借记卡"}, {"621661", "中国银行.借记卡"},
            {"622588", "招商银行.借记卡"}, {"622262", "交通银行.借记卡"},
    };

    public static String queryBankInfo(char[] cardNo, int start) {
        if (cardNo.length - start >= 6) {
            String bin = new String(cardNo, start, 6);
            for (String[] item : BINS) {
                if (item[0].equals(bin)) {
                    return item[1];
                }
            }
        }
        return "未查询到银行卡信息";
    }
}

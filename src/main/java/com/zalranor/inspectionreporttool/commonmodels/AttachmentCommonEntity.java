package com.zalranor.inspectionreporttool.commonmodels;

import com.google.gson.annotations.SerializedName;

/**
 * The vessel server's answer to an attachment upload, read by Gson: its CommonEntity says whether
 * the user is authorised, whether the transaction went through, and carries a message.
 */
public class AttachmentCommonEntity {

    /**
     * Gson fills each field only from this exact key. A key that differs, even in case, leaves the
     * field null.
     */
    @SerializedName("CommonEntity")
    private CommonEntity commonEntity;

    public CommonEntity getCommonEntity() {
        return commonEntity;
    }

    public static class CommonEntity {

        @SerializedName("IsAuthourized")
        private String isAuthourized;

        @SerializedName("TransactionStatus")
        private String transactionStatus;

        @SerializedName("Message")
        private String message;

        /**
         * This is null when the answer lacks the key.
         */
        public String getIsAuthourized() {
            return isAuthourized;
        }

        public String getTransactionStatus() {
            return transactionStatus;
        }

        public String getMessage() {
            return message;
        }
    }
}

/*
 * Holds one transaction or history row as fourteen plain string fields, each written through its
 * own setter and read through its own getter. Amounts, balances, dates and status codes are all
 * stored as the text they were given, so this class does no parsing, formatting or arithmetic; any
 * conversion is up to the code reading it. Null or empty values are accepted as is. It carries
 * data only and has no behavior of its own.
 */
package com.mobile.androidapprecharge;

public class RechargeRecord {
    private String date;
    private String mode;
    private String bankName;
    private String transactionId;
    /**
     * Kept as text, so any sum or comparison needs the caller to parse it first, and text that is
     * not a number will fail at that point, not here.
     */
    private String amount;
    private String operator;
    private String reference;
    private String message;
    private String mobileNumber;
    /**
     * Stored exactly as supplied, so checks against it must match the same spelling and case.
     */
    private String status;
    /**
     * Like amount, a string that callers must convert before doing any arithmetic.
     */
    private String balance;
    private String type;
    private String remarks;
    /**
     * Set and read only through its accessors; nothing here links it to status.
     */
    private String errorCode;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }



    public String getDate() {
        return date;
    }

    public String getMode() {
        return mode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getOperator() {
        return operator;
    }

    public String getReference() {
        return reference;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public String getType() {
        return type;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getErrorCode() {
        return errorCode;
    }



    /**
     * No format is enforced, so the stored text is shown or compared exactly as it was set.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Like every other setter here, it stores the value with no checks.
     */
    public void setType(String type) {
        this.type = type;
    }
}

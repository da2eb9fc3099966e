package com.melvotro.geedb;

// Exception class to address DB related error
public class DbException extends RuntimeException {
    /**
     * Unchecked, so callers of ModelDataMapper need not declare it.
     */
    public DbException(String detailMessage) {
        super(detailMessage);
    }
}

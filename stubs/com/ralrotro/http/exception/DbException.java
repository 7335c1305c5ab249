// Stand-in for xUtils 2's DbException (repackaged under com.ralrotro.http): a failure of the download store.
package com.ralrotro.http.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}

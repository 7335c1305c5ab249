// Stand-in for the outside push SDK's notification message (com.igexin.sdk.message).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}

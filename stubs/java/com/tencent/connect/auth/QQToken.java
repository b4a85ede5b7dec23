// Plain stand-in for QQ's SDK class com.tencent.connect.auth.QQToken (holds nothing here).
package com.tencent.connect.auth;

public class QQToken {
}

// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage: the result of a push
// command; the app only takes it as a parameter type.
package com.igexin.sdk.message;

public class GTCmdMessage {
}

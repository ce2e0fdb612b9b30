/*
 * Stand-in for the Flutter embedding's BinaryMessenger, written for this project: the type that
 * MethodChannels are opened on (the DartExecutor). There is no Dart side to carry messages to.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}

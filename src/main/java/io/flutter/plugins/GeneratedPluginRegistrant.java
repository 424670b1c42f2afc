/*
 * Attaches the scanner plug-in and then the secure plug-in to the engine's registry, which calls
 * each one's onAttachedToEngine.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the Flutter engine.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new ph.lanvetix.top_scanner.TopScannerPlugin());
    flutterEngine.getPlugins().add(new ph.lanvetix.top_secure.TopSecurePlugin());
  }
}

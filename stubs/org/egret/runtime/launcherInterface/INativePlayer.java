/* Stand-in for the Egret engine's INativePlayer (not served by Maven): only the members this project calls. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native function the game script calls by name with one string message. */
    interface INativeInterface {
        void callback(String message);
    }
}

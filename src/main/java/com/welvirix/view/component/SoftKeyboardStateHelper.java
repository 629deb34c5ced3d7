package com.welvirix.view.component;

/**
 * Watcher of the soft keyboard's open and closed state. The network screens keep a field of this
 * type and use nothing of it.
 */
public class SoftKeyboardStateHelper {
}

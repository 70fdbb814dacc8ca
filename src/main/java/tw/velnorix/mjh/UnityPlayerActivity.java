package tw.velnorix.mjh;

/**
 * All behaviour comes from UnityPlayerNativeActivity.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {}

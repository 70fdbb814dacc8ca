package tw.velnorix.mjh;

/**
 * All behaviour comes from CustomUnityPlayerNativeActivity.
 */
public class UnityPlayerActivity extends CustomUnityPlayerNativeActivity {}

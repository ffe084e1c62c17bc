package butterknife.internal;

/**
 * ButterKnife lets one click through per main-looper turn and re-opens the gate with a post; a test that ends
 * before that post runs leaves the gate shut for the next test, so tests open it first.
 */
public final class ClickGate {
    public static void open() {
        DebouncingOnClickListener.enabled = true;
    }
}

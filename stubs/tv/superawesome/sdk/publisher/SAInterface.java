package tv.superawesome.sdk.publisher;

/** Stand-in for the SuperAwesome ad SDK's listener type (an ad service, not rebuilt). */
public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}

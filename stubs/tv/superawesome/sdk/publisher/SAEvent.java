package tv.superawesome.sdk.publisher;

/** Stand-in for the SuperAwesome ad SDK's events (an ad service, not rebuilt). */
public enum SAEvent {
    adLoaded, adEmpty, adFailedToLoad, adAlreadyLoaded, adShown, adFailedToShow, adClicked, adEnded, adClosed
}

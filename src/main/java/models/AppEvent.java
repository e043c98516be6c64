package models;

/**
 * App-wide event posted on the EventBus. BaseActivity subscribes to it so that every screen it
 * registers has a subscriber method.
 */
public class AppEvent {
}

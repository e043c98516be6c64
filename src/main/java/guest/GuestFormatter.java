package guest;

/**
 * Guest-detail helper of the keyboard's request-creation screen (GMMRequestCreateKeyboard keeps
 * one from onCreate); the screen calls none of its members.
 */
public class GuestFormatter {
}

package unnamed;

/**
 * The per-weekday reminder periods as the older NotificationActivity opens them.
 */
public class ReminderFragment extends ReminderSettingsFragment {
}

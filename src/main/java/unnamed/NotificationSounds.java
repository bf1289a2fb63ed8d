/*
 * Lists the device's notification sounds for selection: the system default comes first, followed
 * by each entry RingtoneManager reports.
 */
package unnamed;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class NotificationSounds {

  private RingtoneManager manager;

  public NotificationSounds(RingtoneManager manager) {
    this.manager = manager;
  }

  public static String getDefaultSoundUri() {
    return Settings.System.DEFAULT_NOTIFICATION_URI.toString();
  }

  /**
   * setType must run before getCursor so the cursor holds only notification sounds. Each URI joins
   * the row's base URI column and its id, so a base B with id 42 gives B/42. The list capacity is
   * count + 1 to leave room for the default entry.
   */
  public List<NotificationSound> getSounds() {
    manager.setType(RingtoneManager.TYPE_NOTIFICATION);
    Cursor cursor = manager.getCursor();

    List<NotificationSound> sounds = new ArrayList<>(cursor.getCount() + 1);
    sounds.add(new NotificationSound(getDefaultSoundUri(), "Default notification"));

    while (cursor.moveToNext()) {
      String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
      String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
      String notificationId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
      Uri uri = Uri.parse(notificationUri + "/" + notificationId);

      sounds.add(new NotificationSound(uri.toString(), notificationTitle));
    }
    cursor.close();

    return sounds;
  }
}

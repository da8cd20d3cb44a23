/*
 * Fills the personal-info screen from messages handled on this handler's looper. what 0 carries a
 * UserProfile: its avatar is loaded by an AvatarLoadTask and its fields go into the text views.
 * what 1 fills age, height and weight from the user_info preferences instead. Any other what
 * changes nothing.
 */
package com.telbetix.ui.bracelet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.telbetix.cloud.UserProfile;

final class PersonInfoHandler extends Handler {
final SettingsPersonInfoActivity activity;
PersonInfoHandler(SettingsPersonInfoActivity activity) { 
	this.activity = activity;
}

  @Override
  public final void handleMessage(Message message)
  {
    // Only the what 0 branch uses this; it stays empty for any gender code not matched below.
    String genderText = "";
    if (message.what == 0) {
      UserProfile profile = (UserProfile)message.obj;

      // The avatar loads through its own task, so the text fields below are filled without waiting
      // for the image.
      AvatarLoadTask avatarTask = new AvatarLoadTask(activity);
      String[] taskParams = new String[1];
      taskParams[0] = profile.getAvatarUrl();
      avatarTask.execute(taskParams);
      // Gender code 0 maps to male, 1 to female and -1 to unknown; any other code leaves the field
      // blank.
      switch (profile.getGender())
      {
      default:
        genderText = "";
        break;
      case 0:
        genderText = activity.getString(R.string.male);
        break;
      case 1:
        genderText = activity.getString(R.string.female);
        break;
      case -1:
        genderText = activity.getString(R.string.unknown);
      }

      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_name_content)).setText(profile.getName());
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_gender_content)).setText(genderText);
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_weight_content)).setText(profile.getWeight() + activity.getString(R.string.kg));
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_age_content)).setText(String.valueOf(profile.getAge()));
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_height_content)).setText(profile.getHeight() + activity.getString(R.string.cm));
    } else if (message.what == 1) {
        // Name and gender are not touched in this branch, so they keep whatever they showed
        // before.
        SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
      float weight = preferences.getFloat("weight", 70.0F);
      int age = preferences.getInt("age", 1);
      // Defaults apply when nothing is saved: weight 70.0 shows as "70.0" plus the kg string, age
      // 1, and height 173 plus the cm string.
      int height = preferences.getInt("height", 173);
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_age_content)).setText(String.valueOf(age));
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_height_content)).setText(height + activity.getString(R.string.cm));
      ((TextView)activity.findViewById(R.id.txt_ctv_smtek_weight_content)).setText(weight + activity.getString(R.string.kg));
    }
  }
}

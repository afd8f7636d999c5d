/*
 * Serializable record of one challenge participant: name, picture, user id, challenge type,
 * activity, rank and favourite flag.
 */
package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

import java.io.Serializable;

public class Participant implements Serializable {
   public String first_name;
   public String profile_pic;
   public String user_id;
   public String last_name;
   public String group_challenge_type;
   public String user_activity;
   public String rank;
   public int is_favorite;
}

package com.dralalix.sureifylib.datamodals;

import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.Participant;

import java.util.List;

/**
 * Reply of GET challenge_policyholders: one page of a challenge's participants (all, favourites or
 * friends).
 */
public class ParticipantsResponse {
    public List<Participant> participants;
}

package com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants;

/**
 * The participants page under the name http.retrofit.DralalixAPIClient and PraticipantsActivity
 * use; the same reply as datamodals.ParticipantsResponse, which transport.DralalixAPIClient uses.
 */
public class ParticipantsResponse extends com.dralalix.sureifylib.datamodals.ParticipantsResponse {
}

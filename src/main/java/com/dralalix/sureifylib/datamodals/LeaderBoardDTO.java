package com.dralalix.sureifylib.datamodals;

public class LeaderBoardDTO {
}

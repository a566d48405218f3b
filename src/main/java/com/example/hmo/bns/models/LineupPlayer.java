/*
 * Serializable lineup entry: a PlayerGame with its number, position, backup flag and lineuptype.
 * Only lineuptype has a getter, so it is the one value callers can read.
 */
package com.example.hmo.bns.models;

public class LineupPlayer implements java.io.Serializable {

    private boolean backup;
    private int lineuptype;
    /**
     * PlayerGame is Serializable too, so the player is written out along with this entry.
     */
    private PlayerGame player;
    private int playerNumber;
    private int positionPlayer;

    public int getLineuptype() {
        return lineuptype;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setLineuptype(int lineuptype) {
        this.lineuptype = lineuptype;
    }

    public void setPlayer(PlayerGame player) {
        this.player = player;
    }

    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }

    public void setPositionPlayer(int positionPlayer) {
        this.positionPlayer = positionPlayer;
    }
}

/*
 * Serializable player reference with id, name and photo. EventGame and LineupPlayer hold it.
 */
package com.example.hmo.bns.models;

public class PlayerGame implements java.io.Serializable {

    private String name_player;
    private String photo_player;
    private int playerId;

    public void setName_player(String name_player) {
        this.name_player = name_player;
    }

    public void setPhoto_player(String photo_player) {
        this.photo_player = photo_player;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }
}

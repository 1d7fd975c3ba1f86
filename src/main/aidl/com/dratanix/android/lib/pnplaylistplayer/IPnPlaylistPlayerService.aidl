package com.dratanix.android.lib.pnplaylistplayer;

interface IPnPlaylistPlayerService {
    void play();
    void stop();
    void pause();
    void prev();
    void next();
    long duration();
    long position();
    long seek(long pos);
    int getMediaMountedCount();
}

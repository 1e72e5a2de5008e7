package com.evmeria.android.utils.player;

/**
 * 播放状态
 */
public enum PlayState {
    //	空闲、暂停、播放、停止、正在加入
    IDLE, PAUSE, PLAY, STOP,LOADING,STOP_LOADING
}

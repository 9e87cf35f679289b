package com.torsatro.qcfx.sdk.data.entity;

/**
 * Answer to the channel real-name upload. Nothing of it is read; success is the envelope's code.
 */
public class UploadChannelRealNameEntity {
}

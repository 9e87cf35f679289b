package com.torsatro.qcfx.sdk.presenter;

/**
 * Root type of the models that presenters hold (LoginRemoteSource, CertificationRepository).
 */
public abstract class BaseModel {
}

/*
 * Stand-in for the OAID library's IGetter (com.github.gzuliyujiang.oaid), which no registry this
 * build uses serves: the callback of DeviceID.getOAID, with the members this SDK calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}

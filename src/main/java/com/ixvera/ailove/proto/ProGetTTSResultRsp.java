/*
 * Response type for TtsProto: a plain list of TTSResult items.
 */
package com.ixvera.ailove.proto;

import com.ixvera.ailove.entity.TTSResult;

import java.util.ArrayList;

public class ProGetTTSResultRsp extends ArrayList<TTSResult> {
}

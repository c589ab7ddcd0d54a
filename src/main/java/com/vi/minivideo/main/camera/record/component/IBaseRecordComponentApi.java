/*
 * Empty marker interface that bounds the API type a RecordComponent can expose through getApi.
 */
package com.vi.minivideo.main.camera.record.component;

public interface IBaseRecordComponentApi {
}

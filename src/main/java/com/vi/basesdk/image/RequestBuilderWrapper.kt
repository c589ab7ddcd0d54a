/*
 * Generic class implementing IRequestBuilderWrapper for any T, with no body.
 */
package com.vi.basesdk.image

import com.vi.baseapi.service.image.IRequestBuilderWrapper

class RequestBuilderWrapper<T> : IRequestBuilderWrapper<T>

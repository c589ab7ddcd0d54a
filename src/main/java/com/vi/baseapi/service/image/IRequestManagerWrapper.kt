/*
 * Memberless interface used as the return type of IImageService.with.
 */
package com.vi.baseapi.service.image

interface IRequestManagerWrapper {

}

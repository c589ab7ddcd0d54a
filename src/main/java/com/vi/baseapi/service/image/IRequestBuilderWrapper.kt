/*
 * Generic interface with no members; its type parameter T is unconstrained.
 */
package com.vi.baseapi.service.image

interface IRequestBuilderWrapper<T> {

}

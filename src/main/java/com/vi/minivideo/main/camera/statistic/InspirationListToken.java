/*
 * A Gson type token that carries the generic type List<Inspiration> for parsing JSON arrays.
 */
package com.vi.minivideo.main.camera.statistic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class InspirationListToken extends TypeToken<List<Inspiration>> {
}

/*
 * Extends ArrayList, so the response is itself a list of ToolTabStripMaterial entries.
 */
package com.ixvera.ailove.entity;

import java.util.ArrayList;

public class ToolMaterialTabStripRsp extends ArrayList<ToolTabStripMaterial> {
}

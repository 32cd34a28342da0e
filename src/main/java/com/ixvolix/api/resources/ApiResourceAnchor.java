package com.ixvolix.api.resources;

/**
 * ApiResourceAnchor defines no members but serves as an
 * anchor for loading Api resources.
 */
public class ApiResourceAnchor {
    // Do not define any constants.
}

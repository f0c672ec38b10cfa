package com.krishna.fileloader.request;

/**
 * Stand-in for the File-Loader library's request, which FileLoader hands its listener; nothing
 * here reads it.
 */
public class FileLoadRequest {
}

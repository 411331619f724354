/*
 * Empty model class that declares no fields or methods of its own.
 */
package com.norravo.crminterface.model;

public class RemoteAudioInfo{
}

package com.selbero.azimov.services;

/** The sign-in that keeps no credentials. */
public class DefaultLoginService extends LoginService {
}

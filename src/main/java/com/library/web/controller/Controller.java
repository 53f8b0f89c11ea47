package com.library.web.controller;

/**
 * The controller that BenefitApplication can hold; this version of the app sets none.
 */
public class Controller {
}
